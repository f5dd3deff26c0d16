/*
 * Turns the server's JSON strings into model objects and lists for the screens. Each method builds
 * a JSONObject and walks the expected keys with getString, getJSONArray and getJSONObject, which
 * throw JSONException when a key is missing, then catches that exception itself. Failure results
 * differ by method. parseColumns, parseListenTests, parseInterviewList and the two detail parsers
 * return null, parseCourseList returns an empty list, parseChapters returns what it had already
 * collected, and parseLoginResult returns 0. Only parseLoginResult writes shared state: the member
 * id into the "userinfo" preferences.
 */
package com.milalix.xpkc.util2;

import android.content.Context;
import android.content.SharedPreferences;

import com.milalix.xpkc.model.ChapterModel;
import com.milalix.xpkc.model.ClassroomModel;
import com.milalix.xpkc.model.ColumnModel;
import com.milalix.xpkc.model.CourseModel;
import com.milalix.xpkc.model.InterviewDetailModel;
import com.milalix.xpkc.model.InterviewModel;
import com.milalix.xpkc.model.ListenTestModel;
import com.milalix.xpkc.model.VideoDetailModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将服务器提供的json数据解析为对象，为页面渲染提供支持
 * 
 */
public class JsonParser {

	/**
	 * json解析：登陆结果解析
	 * @return 0：其他情况；1：用户名密码验证成功；2：用户名错误；3：密码错误
	 */
	public static int parseLoginResult(Context context, String in) {
		int result = 0;
		JSONObject object;
		try {
			object = new JSONObject(in);
			// A time error ends parsing at once with result 0 and nothing saved.
			if (object.has("timerror") && object.getInt("timerror") == 1) {

			} else {

				// "data" is read before any flag is checked, so a response without it throws and
				// returns 0 even when errorAcc or errorPwd is set.
				JSONObject infoObject = object.getJSONObject("data");
				// Flags are tested in the order succ, errorAcc, errorPwd, so success wins if
				// several are present; a response matching none keeps 0.
				if (object.has("succ") && object.getInt("succ") == 1) {
					SharedPreferences sharedPreferences = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
					// commit writes synchronously, so the mid is stored before the method returns
					// 1.
					sharedPreferences.edit().putString("mid", infoObject.getString("mid")).commit();
					result = 1;
				} else if (object.has("errorAcc") && object.getInt("errorAcc") == 2) {
					result = 2;
				} else if (object.has("errorPwd") && object.getInt("errorPwd") == 2) {
					result = 3;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

    /**
     * 将课件的栏目解析为list，解析失败返回null
     */
	public static List parseColumns(String in) {
		List columns = null;
		JSONObject object;
		ColumnModel columnModel;
		try {
			object = new JSONObject(in);
			// A missing "info" array throws at once and gives null; an empty one gives an empty
			// list.
			JSONArray columnsArray = object.getJSONArray("info");
			columns = new ArrayList();
			for (int i = 0; i < columnsArray.length(); i++) {
				columnModel = new ColumnModel();
				JSONObject eachColumn = columnsArray.getJSONObject(i);
				columnModel.setColumnId(eachColumn.getString("id"));
				// The lookup key must match the server's spelling exactly, since getString throws
				// on any other name.
				columnModel.setTypeName(eachColumn.getString("TypeNmae"));
				columns.add(columnModel);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// One bad element discards every column read so far, and the method returns null.
			columns = null;
		}
		return columns;
	}

	/**
	 * 解析课程列表，
	 * Json格式如下：
	 * {"courseList":
	 *     [
	 *       {
	 *         "packAgeName":"...",
	 *         "classMsg":
	 *         	   [
	 *         	     {
	 *                   "className":"...",
	 *                   "classID":"..."
	 *               }
	 *             ]
	 *       }
	 *     ]
	 * }
	 */
	public static List parseCourseList(Context context, String in) {
		List courses = new ArrayList();
		CourseModel courseModel;
		JSONArray courseArray;
		JSONObject object;
		try {
			object = new JSONObject(in);
			// An "error" or "selerror" flag of 1 leaves the list empty, which looks the same as a
			// response with no courses.
			if (object.has("error") && object.getInt("error") == 1) {

			} else if (object.has("selerror") && object.getInt("selerror") == 1) {

			} else {
				courseArray = object.getJSONArray("courseList");
				/*
				 * 以课程为单位遍历表
				 */
				for (int i = 0; i < courseArray.length(); i++) {
					courseModel = new CourseModel();
					/* 获取第i门课程 */
					JSONObject eachCourseObject = courseArray.getJSONObject(i);

					/* 设置该课程名称 */
					courseModel.setCourseName(eachCourseObject.getString("packAgeName"));

					/* 这门课程下面所有的班级的JSON，接下来填充之 */
					JSONArray classInJSON = eachCourseObject.getJSONArray("classMsg");
					/* 这门课程下面所有的班级 */
					List classrooms = new ArrayList();
					// Each course gets its own new classroom list, filled in classMsg order.
					for (int j = 0; j < classInJSON.length(); j++) {
						ClassroomModel classroomModel = new ClassroomModel();

						JSONObject eachClassroom = classInJSON.getJSONObject(j);
						classroomModel.setClassId(eachClassroom.getString("classID"));
						classroomModel.setClassName(eachClassroom.getString("className"));

						classrooms.add(classroomModel);
					}
					/* 这门课程下面所有的班级获取完毕，已经都放到classrooms里面 */

					courseModel.setClassrooms(classrooms);
					courses.add(courseModel);
				}
			}
		} catch (JSONException e) {
			// On a parse error, the partly filled list is replaced with a fresh empty one. Callers
			// never get null here and cannot tell a failure from an empty result.
			courses = new ArrayList();
			e.printStackTrace();
		}
		return courses;
	}

	/**
	 * “我可以听”视频列表，解析失败返回null
	 * 
	 * @param in
	 *            Json格式数据
	 */
	public static List parseListenTests(String in) {
		List videos = null;
		JSONArray videosArray;
		JSONObject object;
		try {
			ListenTestModel listenTestModel;
			object = new JSONObject(in);
			// A missing "info" array throws at once and gives null; an empty one gives an empty
			// list.
			videosArray = object.getJSONArray("info");
			videos = new ArrayList();
			for (int i = 0; i < videosArray.length(); i++) {
				listenTestModel = new ListenTestModel();
				JSONObject eachVideo = videosArray.getJSONObject(i);
				
				listenTestModel.setVideoId(eachVideo.getString("id"));
				listenTestModel.setTitle(eachVideo.getString("title"));
				listenTestModel.setClassRoom(eachVideo.getString("classname"));
				listenTestModel.setTeacher(eachVideo.getString("teacher"));
				listenTestModel.setImageUrl(eachVideo.getString("image"));
				
				videos.add(listenTestModel);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Any element missing one of its five keys makes the whole result null.
			videos = null;
		}
		return videos;
	}

	/**
	 * 以课程为单位来遍历、解析
	 */
	public static List parseChapters(Context context, String in) {
		List chapters = new ArrayList();

		JSONObject allChapterObject;
		JSONArray array;
		try {
			allChapterObject = new JSONObject(in);
			// Either error flag gives an empty list without reading courseName or LectureList.
			if (allChapterObject.has("error") && allChapterObject.getInt("error") == 1) {

			} else if (allChapterObject.has("selerror") && allChapterObject.getInt("selerror") == 1) {

			} else {

				// courseName is read once and copied into every chapter, so each ChapterModel
				// carries its course title into later download records.
				String courseTitle = allChapterObject.getString("courseName");
				array = allChapterObject.getJSONArray("LectureList");
				/**
				 * 以课为单位遍历, 这是第i课的JSONObject
				 */
				for (int i = 0; i < array.length(); i++) {
					ChapterModel chapterModel = new ChapterModel();
					JSONObject eachChapterOBject = array.getJSONObject(i);
					chapterModel.setChapterId(eachChapterOBject.getString("id"));
					chapterModel.setChapter(eachChapterOBject.getString("lecture_chapter"));
					chapterModel.setSection(eachChapterOBject.getString("lecture_section"));
					// Teacher names that are empty, null or "null" become "无"; the other fields
					// are stored as sent.
					chapterModel.setTeacher(AppUtils.replaceEmptyWithNone(eachChapterOBject.getString("teacher")));
					chapterModel.setDuration(eachChapterOBject.getString("duration"));
					chapterModel.setAddress(eachChapterOBject.getString("spark"));
					chapterModel.setDrm(eachChapterOBject.getString("drm"));
					chapterModel.setCourseTitle(courseTitle);
					chapters.add(chapterModel);
				}
			
			
			}

		} catch (JSONException e) {
			// chapters is not reset here, so the entries parsed before the failing one are still
			// returned.
			e.printStackTrace();
		}
		return chapters;
	}

	
	/**
	 * 解析科目视频课件
	 *  
	 * @param in Json格式数据
	 */
	public static VideoDetailModel parseVideoDetail(String in) {
		VideoDetailModel videoDetailModel;
		JSONArray infoArray;
		JSONObject object;
		try {
			object = new JSONObject(in);
			infoArray = object.getJSONArray("info");
			videoDetailModel = new VideoDetailModel();
			/**
			 * 只取第一个JSONObject
			 */
			JSONObject eachVideo = infoArray.getJSONObject(0);
			
			// An empty info array makes getJSONObject(0) throw, so the method returns null; any
			// elements after the first are ignored.
			videoDetailModel.setVideoId(eachVideo.getString("id"));
			videoDetailModel.setTitle(eachVideo.getString("name"));
			videoDetailModel.setAddress(eachVideo.getString("address"));
			videoDetailModel.setImageUrl(eachVideo.getString("image"));
			videoDetailModel.setDuration(eachVideo.getString("duration"));
			videoDetailModel.setViewNum(eachVideo.getString("view_num"));
			videoDetailModel.setTeacher(eachVideo.getString("teacher"));
			videoDetailModel.setSubjectName(eachVideo.getString("subjectname"));
			videoDetailModel.setClassName(eachVideo.getString("classname"));
		} catch (JSONException e) {
			// A missing key also returns null rather than a partly filled model.
			videoDetailModel = null;
			e.printStackTrace();
		}
		return videoDetailModel;
	}

	/**
	 * 解析访谈视频列表，解析失败返回null
	 */
	public static List parseInterviewList(String in) {
		List courses = null;
		JSONArray list;
		JSONObject object;
		try {
			InterviewModel interviewModel;
			object = new JSONObject(in);
			list = object.getJSONArray("info");
			courses = new ArrayList();
			for (int i = 0; i < list.length(); i++) {
				interviewModel = new InterviewModel();
				JSONObject eachCourse = list.getJSONObject(i);
				
				interviewModel.setVideoId(eachCourse.getString("id"));
				interviewModel.setTitle(eachCourse.getString("title"));
				interviewModel.setImageUrl(eachCourse.getString("image"));
				// formatTimestamp turns the "time" seconds into a yyyy年MM月dd日 string. A
				// non-numeric time throws NumberFormatException, which the JSONException catch
				// below does not stop.
				interviewModel.setPubDate(AppUtils.formatTimestamp(eachCourse.getString("time")));
				interviewModel.setTeacher(eachCourse.getString("teacher"));
				interviewModel.setDuration(eachCourse.getString("duration"));

				courses.add(interviewModel);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// One bad element discards the whole list, and the method returns null.
			courses = null;
		}
		return courses;
	}

	/**
	 * 解析访谈视频详情
	 */
	public static InterviewDetailModel parseInterviewDetail(String in) {
		InterviewDetailModel interviewDetailModel;
		JSONArray infoArray;
		JSONObject object;
		try {
			object = new JSONObject(in);
			infoArray = object.getJSONArray("info");
			interviewDetailModel = new InterviewDetailModel();
			/**
			 * 只取第一个JSONObject
			 */
			JSONObject eachVideo = infoArray.getJSONObject(0);
			// As in parseVideoDetail, only the first element is read, and an empty info array
			// throws and gives null.
			interviewDetailModel.setVideoId(eachVideo.getString("id"));
			interviewDetailModel.setTitle(eachVideo.getString("title"));
			interviewDetailModel.setAddress(eachVideo.getString("address"));
			interviewDetailModel.setImageUrl(eachVideo.getString("image"));
			interviewDetailModel.setDuration(eachVideo.getString("duration"));
			interviewDetailModel.setViewNum(eachVideo.getString("view_num"));
			interviewDetailModel.setTeacher(eachVideo.getString("teacher"));
			// A non-numeric time throws NumberFormatException here, which escapes the
			// JSONException catch.
			interviewDetailModel.setPubDate(AppUtils.formatTimestamp(eachVideo.getString("time")));
		} catch (JSONException e) {
			interviewDetailModel = null;
			e.printStackTrace();
		}
		return interviewDetailModel;
	}

}

/*
 * Switches playback quality when a definition PopMenu entry is picked. The position indexes
 * definitionNames, and that name is looked up in definitionMap to get the value given to the
 * player.
 */
package com.milalix.course.activity;

import com.milalix.xpkc.play.PopMenu;

import java.io.IOException;

class DefinitionItemClickListener implements PopMenu.OnItemClickListener {
    final MediaPlayActivity owner;

    DefinitionItemClickListener(MediaPlayActivity mediaplayactivity) {
        owner = mediaplayactivity;
    }

    public void onItemClick(int position) {
        try {
            owner.selectedDefinition = position;   //清晰度索引
            int definition = ((Integer) owner.definitionMap
                    .get(owner.definitionNames[position])).intValue();  //清晰度值
            // The player is reset, given the new definition, started and sought back to
            // lastPosition, so playback resumes near where it was. An IOException is only printed.
            owner.player.reset();
            owner.player.setDefinition(owner.getApplicationContext(),
                    definition);
            owner.player.start();
            owner.player.seekTo(owner.lastPosition);
            System.out.println("-------------onItemClic");
        }  catch (IOException e) {
            e.printStackTrace();
        }
    }
}

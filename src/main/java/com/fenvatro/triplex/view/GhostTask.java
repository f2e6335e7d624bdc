/*
 * After a drop, asks the layout for its hash and, when one is returned, reports the level complete
 * to the activity.
 */
package com.fenvatro.triplex.view;

class GhostTask implements Runnable {
    final GhostView ghost;
    
    GhostTask(GhostView ghost) {
        this.ghost = ghost;
    }
    
    @Override
    public void run() {
        Integer hash = ghost.layout.hashLayout();
        if (hash != null)
            ghost.activity.completeLevel(hash);
    }
}

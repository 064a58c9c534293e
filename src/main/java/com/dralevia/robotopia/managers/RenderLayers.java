/*
 * Keeps layout actors in four lists, back, front, overlay and top, and draws each list with one
 * shared Batch on request. Back and top are re-sorted by layer each time they draw; front and
 * overlay draw in insertion order. The caller chooses the order of the four render methods, and
 * setPaused turns all of them into no-ops.
 */
package com.dralevia.robotopia.managers;

import com.badlogic.gdx.utils.Array;

import java.util.Comparator;

import com.badlogic.gdx.graphics.g2d.Batch;

import app.city.view.LayoutActor;

import com.badlogic.gdx.math.Vector2;

public class RenderLayers {
    private final Array<LayoutActor> frontList = new Array<LayoutActor>();
    private final Array<LayoutActor> backList = new Array<LayoutActor>();
    private final Array<LayoutActor> overlayList = new Array<LayoutActor>();
    private final Array<LayoutActor> topList = new Array<LayoutActor>();
    private boolean paused;

    private final Batch renderer;
    private Vector2 position = new Vector2();
    private final Comparator<LayoutActor> depthComparator;


    public RenderLayers(Batch renderer) {
        this.renderer = renderer;
        // Ascending by getLayer, so lower layers draw first and higher ones end up on top.
        this.depthComparator = new Comparator<LayoutActor>() {
            @Override
            public int compare(LayoutActor o1, LayoutActor o2) {
                return o1.getLayer() - o2.getLayer();
            }
        };
    }

    /**
     * Checks back, front, top, then overlay, and removes only the first occurrence from the first
     * list holding the actor; a copy added to another list or twice stays.
     */
    public void removeActor(LayoutActor actor) {
        if(backList.contains(actor, true)) {
            backList.removeValue(actor, true);
        } else if(frontList.contains(actor, true)) {
            frontList.removeValue(actor, true);
        } else if(topList.contains(actor, true)) {
            topList.removeValue(actor, true);
        } else if(overlayList.contains(actor, true)) {
            overlayList.removeValue(actor, true);
        }
    }

    public void renderFront () {
        if (paused) return;

        for (LayoutActor layoutActor : frontList) {
            // Front and overlay actors draw with selected true, back and top actors with false.
            layoutActor.selected = true;
            layoutActor.render(renderer);
        }
    }

    public void renderBack () {
        if (paused) return;

        // Sorts in place on every call, so actors added since the last frame take their layer
        // position; equal layers keep their current relative order.
        backList.sort(depthComparator);

        for (LayoutActor layoutActor : backList) {
            layoutActor.selected = false;
            layoutActor.render(renderer);
        }
    }

    public void renderOverlay() {
        if (paused) return;

        for (LayoutActor layoutActor : overlayList) {
            layoutActor.selected = true;
            layoutActor.render(renderer);
        }
    }

    public void renderTop () {
        if (paused) return;

        topList.sort(depthComparator);

        for (LayoutActor layoutActor : topList) {
            layoutActor.selected = false;
            layoutActor.render(renderer);
        }
    }

    public void addToFront(LayoutActor layoutActor) {
        frontList.add(layoutActor);
    }

    public void addOverlay(LayoutActor layoutActor) {
        overlayList.add(layoutActor);
    }

    public void addTop(LayoutActor layoutActor) {
        topList.add(layoutActor);
    }

    public void addToBack(LayoutActor layoutActor) {
        backList.add(layoutActor);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}

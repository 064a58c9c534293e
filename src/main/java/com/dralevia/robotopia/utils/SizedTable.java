/*
 * A scene2d Table whose preferred width or height can be pinned, and once pinned it also becomes
 * the minimum, so layouts cannot shrink the table below it. add() gives most WrappingLabels a
 * fitting, full-width cell with a height tied to their font size. The self type T lets the setters
 * chain on subclasses.
 */
package com.dralevia.robotopia.utils;

import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class SizedTable <T extends SizedTable<T>> extends Table {
    private float prefWidth, prefHeight;
    private boolean customPrefWidth, customPrefHeight;

    @Override
    public <V extends Actor> Cell<V> add (V actor) {
        if (actor instanceof WrappingLabel) {
            WrappingLabel wrappingLabel = (WrappingLabel)actor;
            // Labels in the shop font keep the plain Table cell.
            if(wrappingLabel.getFontStyle()== GameResourceManager.FontType.SHOP_FONT){
                return super.add(actor);
            }
            if (!wrappingLabel.isFitting()){
                wrappingLabel.setFitting(true);
            }
            // width(0) stops the label's own text width from widening the table, and growX fills
            // whatever width remains. A 20-unit font gets a 30-unit tall cell.
            return super.add(actor).growX().width(0).height(wrappingLabel.getFontSize() * 1.5f);
        } else {
            return super.add(actor);
        }
    }

    /**
     * Bypasses the WrappingLabel handling in add.
     */
    public <V extends Actor> Cell<V> justAdd(V actor){
        return super.add(actor);
    }

    public T setPrefHeightOnly(float height){
        this.prefHeight = height;
        this.customPrefHeight=true;
        // Makes parent layouts query the new sizes again.
        invalidateHierarchy();
        // Unchecked cast; it holds only when T is the subclass that is actually created.
        return (T)this;
    }

    public T setPrefWidthOnly(float width){
        this.prefWidth = width;
        this.customPrefWidth =true;
        invalidateHierarchy();
        return (T)this;
    }

    public T setPrefSize(float width, float height){
        this.prefWidth = width;
        this.prefHeight = height;
        this.customPrefHeight = true;
        this.customPrefWidth = true;
        invalidateHierarchy();
        return (T)this;
    }

    @Override
    public float getMinHeight () {
        // A pinned height serves as the minimum too, so the table is never given less than it.
        if(customPrefHeight){
            return getPrefHeight();
        }
        return super.getMinHeight();
    }

    @Override
    public float getMinWidth(){
        if(customPrefWidth){
            return getPrefWidth();
        }
        return super.getMinWidth();
    }

    @Override
    public float getPrefHeight () {
        if(customPrefHeight){
            return prefHeight;
        }
        return super.getPrefHeight();
    }

    @Override
    public float getPrefWidth () {
        if(customPrefWidth){
            return prefWidth;
        }
        return super.getPrefWidth();
    }
}

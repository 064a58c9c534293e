/*
 * Draws an atlas region as a horizontal bar revealed up to a length, in up to three parts: a left
 * cap, a middle and a right cap, sized from the left and right split values. setLength and
 * setWidth mark the segment ends dirty, and draw records the position and recomputes those ends
 * lazily. Each part crops its texture to the revealed fraction instead of squashing it.
 */
package com.dralevia.robotopia.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
public class SplitDrawable {
    TextureAtlas.AtlasRegion region;
    private float scale;
    private Color baseColor;
    private float drawX;
    private float drawY;

    private int[] splits;
    private float[] scaledSplits;

    private float width;
    private float height;

    private float length;

    private float leftEnd;
    private float rightEnd;

    private boolean dirty = true;

    private final Color tint = new Color();

    public SplitDrawable(TextureAtlas.AtlasRegion region, Color color) {
        this(region, 1f, color);
    }

    public SplitDrawable(TextureAtlas.AtlasRegion region, float scale, Color color) {
        this.region = region;
        this.scale = scale;
        this.baseColor = color;


        // read and apply splits
        splits = new int[2];
        // libGDX stores the ninepatch split as left, right, top and bottom, and only left and
        // right are read. Without split data scaledSplits stays null, leftEnd stays 0 and nothing
        // is drawn.
        int[] splitArray = this.region.findValue("split");
        if(splitArray != null) {
            splits[0] = splitArray[0];
            splits[1] = splitArray[1];

            scaledSplits = new float[2];
            scaledSplits[0] = splits[0] * scale;
            scaledSplits[1] = splits[1] * scale;
        }


        width = this.region.getRegionWidth() * scale;
        height = this.region.getRegionHeight() * scale;
        this.length = width;

    }


    private void drawSegments(Batch canvas, float parentAlpha) {
        if(dirty) updateSegments();
        if (leftEnd <= 0) return;

        // Converts pixel split widths into U units of the whole texture.
        float pixelScale = 1f / region.getTexture().getWidth();

        // draw left
        ColorUtils2.copy(tint, canvas.getColor());
        // The batch color is saved into tint and replaced by baseColor with alpha times
        // parentAlpha, then restored after the part, so later draws keep their own color.
        canvas.setColor(baseColor.r, baseColor.g, baseColor.b, baseColor.a * parentAlpha);

        // scaled
        float scale = leftEnd / scaledSplits[0];
        // V2 is passed as the bottom v and V as the top, so the region draws upright. The U span
        // covers leftEnd / scaledSplits[0] of the cap, so leftEnd 5 with a 10 pixel cap shows its
        // left half.
        canvas.draw(
                region.getTexture(),
                drawX,
                drawY,
                leftEnd,
                height,
                region.getU(),
                region.getV2(),
                region.getU() + splits[0] * pixelScale * scale,
                region.getV()
        );

        canvas.setColor(tint);

        if(rightEnd <= leftEnd) return;

        // draw middle
        ColorUtils2.copy(tint, canvas.getColor());
        canvas.setColor(baseColor.r, baseColor.g, baseColor.b, baseColor.a * parentAlpha);

        // scaled
        float midScale = (rightEnd - leftEnd) / (width - scaledSplits[0] - scaledSplits[1]);
        // midScale is the revealed share of the middle: a width of 100 with 10 pixel caps and
        // length 50 gives 40 / 80 = 0.5, so half the middle texels fill 40 pixels.
        canvas.draw(
                region.getTexture(),
                drawX + leftEnd,
                drawY,
                rightEnd - leftEnd,
                height,
                region.getU() + splits[0] * pixelScale,
                region.getV2(),
                region.getU() + splits[0] * pixelScale + (region.getU2() - splits[1] * pixelScale - region.getU() - splits[0] * pixelScale) * midScale,
                region.getV()
        );

        canvas.setColor(tint);

        // The right cap draws only when rightEnd equals width - scaledSplits[1], and
        // updateSegments sets that value only when length has reached it.
        if(rightEnd < width - scaledSplits[1]) return;

        // draw right
        ColorUtils2.copy(tint, canvas.getColor());
        canvas.setColor(baseColor.r, baseColor.g, baseColor.b, baseColor.a * parentAlpha);

        // scaled
        float rScale = (length - rightEnd) / scaledSplits[1];
        // With length 95 of 100 and a 10 pixel right cap, this part is 5 wide and shows half the
        // cap's texels.
        canvas.draw(
                region.getTexture(),
                drawX + rightEnd,
                drawY,
                length - rightEnd,
                height,
                region.getU2() - splits[1] * pixelScale,
                region.getV2(),
                region.getU2() - splits[1] * pixelScale + splits[1] * pixelScale * rScale,
                region.getV()
        );

        canvas.setColor(tint);
    }

    private void updateSegments() {
        // For width 100 with 10 pixel caps, length 5 gives left = right = 5 and draws only a
        // cropped left cap. Length 50 gives 10 and 50, and any length from 90 to 100 gives 10 and
        // 90.
        if(scaledSplits == null)return;
        float left;
        float right;

        if (length < scaledSplits[0]) {
            left = length;
            right = length;
        } else if (length >= scaledSplits[0] && length < width - scaledSplits[1]) {
            left = scaledSplits[0];
            right = length;
        } else {
            left = scaledSplits[0];
            right = width - scaledSplits[1];
        }

        this.leftEnd = left;
        this.rightEnd = right;

        dirty = false;
    }

    public void draw(Batch canvas, float x, float y, float parentAlpha) {
        this.drawX = x;
        this.drawY = y;
        drawSegments(canvas, parentAlpha);
    }

    public void setLength(float length) {
        if(length < 0) {
            length = 0;
        }
        if(length > width) {
            length = width;
        }
        this.length = length;

        dirty = true;
    }

    public void setColor(Color color) {
        this.baseColor = color;
    }

    public void setWidth(float width) {
        this.width = width;
        dirty = true;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * Only the texture and UVs change, while splits and sizes keep the values read in the
     * constructor.
     */
    public void setRegion(TextureAtlas.AtlasRegion region) {
        this.region = region;
    }
}

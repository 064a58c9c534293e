/*
 * Builds vertex and index arrays for a flat grid of rows by columns cells. Each vertex holds x, y,
 * a packed white color, u and v, and each build replaces both public arrays.
 */
package com.dralevia.robotopia.utils;

import com.badlogic.gdx.graphics.Color;
public class GridMeshBuilder {
    public float[] vertices;
    public short[] indices;

    int vertexSize = 5;

    private int rows, columns;
    private float width, height;
    private int spareA = 0, spareB = 0;

    public void build(float width, float height, int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        this.width = width;
        this.height = height;

        float cellW = width / columns;
        float cellH = height / rows;

        // For 1 row and 2 columns this gives 2 by 3 = 6 vertices of 5 floats and 12 indices, while
        // the spare counts stay zero.
        vertices = new float[(vertexSize + spareA) * (rows + 1) * (columns + 1)];
        indices = new short[2 * columns * rows * 3 + spareB];

        // vertices
        for (int y = 0; y <= rows; y++) {
            for (int x = 0; x <= columns; x++) {
                int idx = (vertexSize + spareA) * (y * (columns + 1) + x);

                vertices[idx] = cellW * x;//vx
                vertices[idx + 1] = cellH * y;//vy
                vertices[idx + 2] = Color.WHITE.toFloatBits();

                // u and v run from 0 to 1 across the whole grid, so one texture stretches over all
                // cells.
                vertices[idx + 3] = x / (float) columns;
                vertices[idx + 4] = y / (float) rows;
            }
        }

        //Connect vertices with two triangles for every square of the grid
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < columns; x++) {
                int idx = 2*3*(y * columns + x);

                // Cell (0,0) of that 1 by 2 grid gives triangles 1,0,3 and 3,4,1, which share the
                // diagonal from vertex 1 to vertex 3. The vertex count must fit the short indices.
                indices[idx] = (short)(y*(columns + 1) + x + 1);
                indices[idx + 1] = (short)(y*(columns + 1) + x);
                indices[idx + 2] = (short)((1 + y)*(columns + 1) + x);

                indices[idx + 3] = (short)((1 + y)*(columns + 1) + x);
                indices[idx + 4] = (short)((1 + y)*(columns + 1) + x + 1);
                indices[idx + 5] = (short)(y*(columns + 1) + x + 1);
            }
        }
    }
}

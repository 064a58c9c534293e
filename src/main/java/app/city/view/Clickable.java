package app.city.view;

/**
 * Actors registered with the clickable manager for location modes. getBounds supplies the hit
 * area.
 */
public interface Clickable {
    void onClick(float screenX, float screenY);

    m0.m_2 getBounds();

    boolean onTouch(float screenX, float screenY, boolean touched);

    int getPriority();
}

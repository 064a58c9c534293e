/*
 * Base view actor bound to one controller of type T, which subclasses reach through the protected
 * field; its own render draws nothing.
 */
package app.city.view;

import com.dralevia.robotopia.controllers.BaseController;
import com.badlogic.gdx.graphics.g2d.Batch;

public class ControllerActor<T extends BaseController> extends LayoutActor {

    protected T controller;


    public ControllerActor(T controller) {
        this.controller = controller;
    }

    @Override
    public void render(Batch canvas) {

    }

    public T getController() {
        return controller;
    }
}

/*
 * Maps a script name to a new movie instance; an unknown name returns null, and a null name throws
 * NullPointerException from equals.
 */
package app.movie;

public class MovieScriptFactory {

    /**
     * Each call builds a fresh instance, so constructor effects such as IntroMovie's movement lock
     * happen at creation.
     */
    public static MovieScript createScript(String script) {
        return script.equals("intro") ? new IntroMovie()
                :
                script.equals("kansas_end_day") ? new KansasEndDayMovie()
                        :
                        script.equals("kansas_end_event") ? new KansasEndEventMovie()
                                :
                                script.equals("human-secret-intro") ? new HumanSecretIntroMovie()
                                     :
                                    script.equals("robot-secret-intro") ? new RobotSecretIntroMovie()
                                        :  null;
    }
}

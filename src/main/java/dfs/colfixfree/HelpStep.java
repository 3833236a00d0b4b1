package dfs.colfixfree;

/**
 * One recorded step of a help demonstration.
 */
public class HelpStep {

    public float time;                      //Momento en el tiempo para fijar el paso
    public int x, y;
    public int action;
}

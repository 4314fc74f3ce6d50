/*
 * Plain public-field holder for one graph entry; isTeam defaults to false.
 */
package jalveno.challenge.ui.graph;

public class GraphData {
    public String name;
    public int color;
    public int pos;
    public String data;
    public int percent;
    public int imgUrl;
    public boolean isTeam = false;
}

/*
 * Holds one ranking row as three display strings: a title, a rank and a total, none of which is
 * parsed here.
 */
package jalveno.challenge.ui.wta.data;

public class RankingVO {
    private String title;
    private String rank;
    private String total;

    public RankingVO(String title, String rank, String total) {
        this.title = title;
        this.rank = rank;
        this.total = total;
    }

    public String getTitle() {
        return title;
    }

    public String getRank() {
        return rank;
    }

    public String getTotal() {
        return total;
    }
}

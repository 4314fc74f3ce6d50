/*
 * Holds one member record, which Gson fills from the member list JSON by field name and which is
 * Serializable so it can be passed as an Intent extra.
 */
package jalveno.inbody2014.inbody.ui.my_member_list;

import java.io.Serializable;

public class MyMemberVO implements Serializable {

    private static final long serialVersionUID = -7015773752268279401L;

    public String UID;
    public String Name;
    public String Gender;
    public String Age;
    public String Height;
    public String Note;
    public String ProfileImage;
    public String InBodyTestDay;  // 0 = today, 2 = 2 day ago
    public boolean IsABO;
    public boolean IsNext;

}

/*
 * Plain holder of notification fields as public strings, counts included; it has no behavior.
 */
package jalveno.inbody2014.inbody.ui.notification;

public class NotificationVO {
    public String ChallengeName;
    public String NickName;
    public String TeamName;
    public String NoticeDate;
    public String NoticeMessage;
    public String NoticeType;
    public String MemberCount;
    public String MemberTotalCount;
}

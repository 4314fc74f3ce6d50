package jalveno.inbody2014.inbody.ui.setting.profile;

/**
 * 파트너 회원번호(ABO) 화면 - the country opens partner numbers (CheckOpenAmwayID "1"): Profile
 * gives the country as "select_country", which Abo sends with the number.
 */
public class AboNew extends Abo {
}

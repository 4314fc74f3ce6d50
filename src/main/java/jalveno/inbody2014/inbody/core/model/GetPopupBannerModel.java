package jalveno.inbody2014.inbody.core.model;

import java.io.Serializable;

/**
 * Popup banner fields. PopupID is a String even though the sample shows a number.
 */
public class GetPopupBannerModel implements Serializable {

    /*
    {
	"IsSuccess": true,
	"Data": {
		"PopupID": 0,
		"Title": "",
		"Link": "",
		"Image": "",
		"bIsRead": ""
	},
	"ErrorMsg": null
    }
     * */

    public String PopupID;
    public String Title;
    public String Link;
    public String Image;
}

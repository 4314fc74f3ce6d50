/*
 * Pairs a user name with a list of result entries. The list is created empty with each instance,
 * so it is non-null until a caller replaces it, and callers add entries to it directly.
 */
package jalveno.challenge.ui.wta.data;

import java.io.Serializable;
import java.util.ArrayList;

public class WeighInUserVO implements Serializable{
	
	private static final long serialVersionUID = -7419225410749332691L;
	public String UserName;
	public ArrayList<WeightInResultVO> WeighInResultList = new ArrayList<>();
}

/*
 * Gson maps a whole themes answer onto it, and result's items become Theme objects because the
 * field's type names them.
 */
package cn.quavivan.domain;

import java.util.List;

/**
 * The themes' answer: status "0" and the themes as its result.
 */
public class ThemeListJsonData {

	String status;
	List<Theme> result;

	public String getStatus() {
		return status;
	}

	public List<Theme> getResult() {
		return result;
	}
}

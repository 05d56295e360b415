package dayfsupport.dbUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields a summary query groups by, in the order they were added.
 */
public class GroupCondition {

	private final List<String> fields = new ArrayList<String>();

	public void addField(String field) {
		fields.add(field);
	}

	public List<String> getFields() {
		// Returns the live list, so a caller's changes show in this condition.
		return fields;
	}
}

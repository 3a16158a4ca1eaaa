/*
 * Mutable holder for a Message: key and value are kept exactly as set, with no checks and no
 * copying.
 */
package message;

public class MessageImpl implements Message {
	private String key;
	private Object value;

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public void setValue(Object value) {
		this.value = value;
	}
}

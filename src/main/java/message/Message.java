package message;

/**
 * A stored server response: the request id it answers and the response itself.
 */
public interface Message {

	String getKey();

	void setKey(String key);

	Object getValue();

	void setValue(Object value);
}

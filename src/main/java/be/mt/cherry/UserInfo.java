package be.mt.cherry;

/**
 * Simple class to hold information of a user.
 */
public class UserInfo {
	/**
	 * Public fields with no defaults of their own. UserService sets id and numberType to -1 when
	 * no contact matches.
	 */
	public String name;
	public String number;
	public long id;
	public int numberType;
	
	@Override
	public String toString() {
		return "UserInfo [name=" + name + ", number=" + number + ", id=" + id
				+ ", numberType=" + numberType + "]";
	}
}

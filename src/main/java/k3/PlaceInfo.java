package k3;

/**
 *	A place around the device: an ATM, a branch or an offer.
 */
public class PlaceInfo {
	private final String name;
	// "atm", "branch" or "offer"
	private final String type;
	private final String address;
	private final double latitude;
	private final double longitude;

	public PlaceInfo(String name, String type, String address, double latitude, double longitude) {
		this.name = name;
		this.type = type;
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getAddress() {
		return address;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}

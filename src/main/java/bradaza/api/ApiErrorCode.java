package bradaza.api;

class ApiErrorCode {
	public static final int NotAuth=100;
}

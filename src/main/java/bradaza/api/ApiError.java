/*
 * Package-private numeric codes 100, 101 and 102, one for each named API error.
 */
package bradaza.api;

class ApiError {
	public static final int NotAuth=100;
	public static final int InvocationTargetException=101;
	public static final int Exception=102;
}

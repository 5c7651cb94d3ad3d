/*
 * Declares a class with no fields or methods.
 */
package bradaza.base.tool;

public class CacheToolOld {
}

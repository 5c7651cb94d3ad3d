/*
 * Adds no keys of its own, so any settings go through BaseConf.
 */
package bradaza.base.conf;

public class IdConf extends BaseConf {
}

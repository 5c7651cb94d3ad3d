package bradaza.api.conf;

import bradaza.base.conf.BaseConf;

/**
 * 上传配置
 *
 */
public class UploadConf extends BaseConf {
}

package site.melradex.yw.utils.mdid;

/**
 * Device id utilities; the mdid2 instances build their SDK listener proxies with this class's
 * loader.
 */
public class Device {
}

// Stand-in for the platform's collection helpers: hands on to commons-collections.
package kd.bos.orm.util;

public class CollectionUtils extends org.apache.commons.collections.CollectionUtils {
}

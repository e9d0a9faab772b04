/*
 * Looks up a generated resource id by reflection on R's nested type class, returning 0 on any
 * failure.
 */
package dalravex.idcard;

class ViewUtil {

    /**
     * 按名称取资源id,读<包名>.R.<类型>;找不到时为0
     */
    static int getResourseIdByName(String packageName, String type, String name) {
        try {
            return Class.forName(packageName + ".R$" + type).getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }
}

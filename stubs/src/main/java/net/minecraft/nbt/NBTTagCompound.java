// Stand-in for Minecraft's NBTTagCompound.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class NBTTagCompound {
    private final Map<String, Object> tags = new HashMap<String, Object>();

    private Object get(String key, Object missing) {
        Object value = tags.get(key);
        return value != null ? value : missing;
    }

    public void func_74768_a(String key, int value) {
        tags.put(key, value);
    }

    public void func_74772_a(String key, long value) {
        tags.put(key, value);
    }

    public void func_74778_a(String key, String value) {
        tags.put(key, value);
    }

    public void func_74757_a(String key, boolean value) {
        tags.put(key, value);
    }

    /**
     * A key set with another type throws on these casts; Minecraft converts between number types
     * or gives the default.
     */
    public int func_74762_e(String key) {
        return (Integer) get(key, 0);
    }

    public long func_74763_f(String key) {
        return (Long) get(key, 0L);
    }

    public String func_74779_i(String key) {
        return (String) get(key, "");
    }

    public boolean func_74767_n(String key) {
        return (Boolean) get(key, false);
    }
}

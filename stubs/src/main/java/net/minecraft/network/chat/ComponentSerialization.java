// Plain stand-in for Minecraft's ComponentSerialization: encodes a component as text, color and extra.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public final class ComponentSerialization {
    public static final Codec<Component> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Component input) {
            return DataResult.success(encode(ops, input));
        }
    };

    private ComponentSerialization() {
    }

    /**
     * Always writes a map, while Minecraft's codec writes plain unstyled text as a bare string and
     * encodes every style field.
     */
    private static <T> T encode(DynamicOps<T> ops, Component component) {
        Map<String, T> map = new LinkedHashMap<>();
        map.put("text", ops.createString(component.getText()));
        String color = component.getStyle().getColorName();
        if (color != null) {
            map.put("color", ops.createString(color));
        }
        if (!component.getSiblings().isEmpty()) {
            List<T> extra = new ArrayList<>();
            for (Component sibling : component.getSiblings()) {
                extra.add(encode(ops, sibling));
            }
            map.put("extra", ops.createList(extra));
        }
        return ops.createMap(map);
    }
}

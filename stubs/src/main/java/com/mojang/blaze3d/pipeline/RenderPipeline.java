// Plain stand-in for Blaze3D's RenderPipeline: only a name, the stand-in draws in software.
package com.mojang.blaze3d.pipeline;

public class RenderPipeline {
    private final String name;

    /**
     * Built straight from a name, where Blaze3D builds pipelines through a builder with shader and
     * render state.
     */
    public RenderPipeline(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}

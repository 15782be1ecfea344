// Plain stand-in for Fabric Loader's mixin service bootstrap: names the stand-in service.
package standin.loader;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public class StandinMixinBootstrap implements IMixinServiceBootstrap {
    @Override
    public String getName() {
        return "Stand-in loader";
    }

    @Override
    public String getServiceClassName() {
        return StandinMixinService.class.getName();
    }

    @Override
    public void bootstrap() {
        // Nothing to prepare: everything lives on the system class loader.
    }
}

/*
 * Registers one creative-mode tab. Its title comes from a translation key, its icon is a stack of
 * the TV item, and its contents are the two block items from ModItems.
 */
package com.obvilio.decayedsmilers.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.f_279569_, "decayed_smilers");

    public static final RegistryObject<CreativeModeTab> MAIN = CREATIVE_TABS.register("main", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.decayed_smilers.main"))
            .m_257737_(() -> new ItemStack(ModItems.DECAY_TV.get()))
            .m_257501_((parameters, output) -> {
                // Items are added in call order, the TV first and the exit door second. Any new
                // item needs its own line here to be listed in the tab.
                output.m_246326_(ModItems.DECAY_TV.get());
                output.m_246326_(ModItems.WHITE_EXIT_DOOR.get());
            })
            .m_257652_());

    private ModCreativeTabs() {
    }
}

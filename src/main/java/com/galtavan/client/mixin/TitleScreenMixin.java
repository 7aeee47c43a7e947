/*
 * Mixin targeting class_442 that declares no injections or members.
 */
package com.galtavan.client.mixin;

import net.minecraft.class_442;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_442.class)
public class TitleScreenMixin {}

/*
 * Mixin targeting class_433 that declares no injections or members.
 */
package com.galtavan.client.mixin;

import net.minecraft.class_433;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_433.class)
public class GameMenuScreenMixin {}

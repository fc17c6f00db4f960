// Stand-in for Blaze3D's RenderPipeline: a named way of drawing; the stand-in painter has one way.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}

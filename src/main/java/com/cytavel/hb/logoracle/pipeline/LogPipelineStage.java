/*
 * Declares an empty final class with no members or behavior.
 */
package com.cytavel.hb.logoracle.pipeline;

public final class LogPipelineStage {}

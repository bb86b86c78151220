/*
 * Callback interface for receiving loaded experiments; implementers must accept a null list
 * instead of an empty one.
 */
package com.cytavel.abtest.core;

import com.cytavel.abtest.core.bean.Experiment;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface ExperimentListener {

   /**
    * 实验加载完成回调
    *
    * @param experiments 实验列表，可能为null
    */
   void onExperimentsLoaded(
      @Nullable List<? extends Experiment> experiments);
}

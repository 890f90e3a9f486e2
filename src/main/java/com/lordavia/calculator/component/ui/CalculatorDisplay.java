/*
 * Contract between the calculator fragments and their host activity. Fragments toggle its input,
 * result and progress views and push formula, result and unit changes back to it.
 */
package com.lordavia.calculator.component.ui;

import android.view.View;

import com.lordavia.calculator.provider.Unit;

import java.util.List;

/**
 * 计算器展示效果
 */

public interface CalculatorDisplay {

    void setFormula(String formula);

    void setResult(String result);

    View getInputPanel();

    View getResultPanel();

    View getProgressView();

    void reset();

    void refresh();

    List<Unit> getUnits();

    void addUnit(Unit unit);

    void showUnitReplace(String category);

    void onUnitClicked();

    void replaceUnit(Unit unit);

}

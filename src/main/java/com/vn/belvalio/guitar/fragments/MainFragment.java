/*
 * Adds no members; ListFragment and PracticeFragment share it as their base.
 */
package com.vn.belvalio.guitar.fragments;

public abstract class MainFragment extends ContentViewPageFragment {
}

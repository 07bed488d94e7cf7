// Stand-in: the build's renamed androidx Fragment; see the class comment.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the renamed androidx Fragment (GUIDE §2) that RankFragment, DashboardFragment,
 * WelcomeFragment and DeveloperActivity's fragments extend: each renamed
 * member hands over to the real Fragment. The lifecycle calls the real methods, which call the
 * renamed hooks: A onCreate, B onCreateOptionsMenu, C onCreateView, G onDetach, J
 * onOptionsItemSelected, Q onViewCreated, y onActivityResult. E_3 stands for mCalled; the real
 * super call is made here.
 */
public abstract class w_2 extends Fragment {
    public boolean E_3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        A(savedInstanceState);
    }

    public void A(Bundle savedInstanceState) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        B(menu, inflater);
    }

    public void B(Menu menu, MenuInflater inflater) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return C(inflater, container, savedInstanceState);
    }

    public View C(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        G();
    }

    public void G() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return J(item);
    }

    public boolean J(MenuItem item) {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Q(view);
    }

    public void Q(View view) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        y(requestCode, resultCode, data);
    }

    public void y(int requestCode, int resultCode, Intent data) {
    }

    public final void a0() {
        setHasOptionsMenu(true);
    }

    public final FragmentActivity i() {
        return getActivity();
    }

    public final Bundle getG() {
        return getArguments();
    }

    public final Resources q() {
        return getResources();
    }

    public final String r(int resId) {
        return getString(resId);
    }

    public final FragmentActivity U() {
        return requireActivity();
    }

    public final Context V() {
        return requireContext();
    }

    // DashboardFragment's hooks and calls: D onDestroy, L onRequestPermissionsResult, N
    // onSaveInstanceState, O onStart; n getContext, T requestPermissions, b0 the rationale check,
    // c0 startActivity.
    @Override
    public void onDestroy() {
        super.onDestroy();
        D();
    }

    public void D() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        L(requestCode, permissions, grantResults);
    }

    public void L(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        N(outState);
    }

    public void N(Bundle outState) {
    }

    @Override
    public void onStart() {
        super.onStart();
        O();
    }

    public void O() {
    }

    public final Context n() {
        return getContext();
    }

    public final void T(int requestCode, String[] permissions) {
        requestPermissions(permissions, requestCode);
    }

    public final boolean b0(String permission) {
        return shouldShowRequestPermissionRationale(permission);
    }

    public final void c0(Intent intent) {
        startActivity(intent);
    }

    // compile-only, for WorkWidgetHelper's unreached fragment-lifecycle role: the parent FragmentManager
    public final N_2 p() {
        throw new UnsupportedOperationException("compile-only");
    }
}

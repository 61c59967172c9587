/*
 * Ignores both outcomes of a ConfigListener request; shareApp passes it when the share-time result
 * is not needed.
 */
package app.home;

import listener.ConfigListener;

class EmptyCallback implements ConfigListener {

    final HomeFragment homeFragment;

    EmptyCallback(HomeFragment homeFragment){
        this.homeFragment = homeFragment;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure() {

    }
}

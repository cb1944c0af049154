// Stand-in for Picasso 2.71828's com.squareup.picasso.Callback.
package com.squareup.picasso;

public interface Callback {
    void onSuccess();

    void onError(Exception e);
}

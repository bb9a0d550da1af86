// Stand-in for the Twitter Kit SDK, which no registry serves: a user's profile, as the API answers it (the
// app reads none of its fields).
package com.twitter.sdk.android.core.models;

public class User {
}

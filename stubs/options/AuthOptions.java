// Stand-in for Play services' Api.ApiOptions, the options type of Google sign-in (not on this host).
package options;

public interface AuthOptions {
}

/*
 * Marker subclass that adds nothing to the token and enabled fields of BaseParams.
 */
package app.data;

import app.network.BaseParams;

public class ExtraInitInfo extends BaseParams {
}

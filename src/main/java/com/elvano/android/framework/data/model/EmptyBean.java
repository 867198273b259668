/*
 * Response type with no fields beyond what BaseApiResponse carries.
 */
package com.elvano.android.framework.data.model;

public class EmptyBean extends BaseApiResponse<EmptyBean> {

}

package com.zenvivo.yuchaitwo.model.order;

import com.zenvivo.yuchaitwo.model.NetworkModel;

/**
 * Reply of the create and update calls (go-out orders, request orders, service orders, acceptance
 * state): {error_code, error_message, data: {code, message, id}}.
 */
public class CreateGoOutOrderBean extends NetworkModel<CreateGoOutOrderBean.Data> {

    /**
     * code "S" means success. id is set when a service order was created.
     */
    public static class Data {
        private String code;
        private String message;
        private String id;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public String getId() {
            return id;
        }
    }
}

/*
 * Holds a list of DataBean entries, each carrying an id, a name, the is_submit and is_refer
 * strings, and a nested SubmitBean with text content, a created_at string and picture strings.
 * Only getters are declared, so every value comes from the data the object was filled from.
 */
package com.velnono.yxy.bean.new_model;

import java.io.Serializable;
import java.util.List;

public class THomeworkStudentListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private int id;
        private String name;
        private String is_submit;
        private String is_refer;
        private SubmitBean submit;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIs_submit() {
            return is_submit;
        }

        public String getIs_refer() {
            return is_refer;
        }

        public SubmitBean getSubmit() {
            return submit;
        }

        /**
         * SubmitBean must stay Serializable too, because serializing a DataBean whose submit is
         * set would otherwise throw NotSerializableException.
         */
        public static class SubmitBean implements Serializable {

            private String content;
            private String created_at;
            private List<String> pictures;

            public String getContent() {
                return content;
            }

            public String getCreated_at() {
                return created_at;
            }

            public List<String> getPictures() {
                return pictures;
            }
        }
    }
}

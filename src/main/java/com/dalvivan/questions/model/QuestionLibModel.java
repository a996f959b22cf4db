package com.dalvivan.questions.model;

import com.config.BaseModel;

import java.util.List;

/**
 * One folder of the question library: the folder itself (node; none at the root), its sub-folders
 * and its question files. Folders and files share RemoteFileBean so one list can hold both; each
 * subclass starts with the isdir flag of its kind (1 folder, 0 file).
 */
public class QuestionLibModel extends BaseModel {

    private DatainfoBean datainfo;

    public DatainfoBean getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(DatainfoBean datainfo) {
        this.datainfo = datainfo;
    }

    public static class DatainfoBean {
        private NodeBean node;
        private List<DirListBean> dirList;
        private List<FileListBean> fileList;

        public NodeBean getNode() {
            return node;
        }

        public void setNode(NodeBean node) {
            this.node = node;
        }

        public List<DirListBean> getDirList() {
            return dirList;
        }

        public void setDirList(List<DirListBean> dirList) {
            this.dirList = dirList;
        }

        public List<FileListBean> getFileList() {
            return fileList;
        }

        public void setFileList(List<FileListBean> fileList) {
            this.fileList = fileList;
        }

        public static class NodeBean {
            private Integer id;
            private Integer parentId;
            private String name;

            public Integer getId() {
                return id;
            }

            public void setId(Integer id) {
                this.id = id;
            }

            public Integer getParentId() {
                return parentId;
            }

            public void setParentId(Integer parentId) {
                this.parentId = parentId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        public static class RemoteFileBean {
            protected int isdir;

            public int getIsdir() {
                return isdir;
            }

            public void setIsdir(int isdir) {
                this.isdir = isdir;
            }
        }

        /**
         * remark "deny" marks a folder the teacher may not open.
         */
        public static class DirListBean extends RemoteFileBean {
            private int id;
            private String name;
            private String remark;

            public DirListBean() {
                isdir = 1;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }
        }

        /**
         * A question in the library: title and image URL (remark).
         */
        public static class FileListBean extends RemoteFileBean {
            private int id;
            private String title;
            private String remark;

            public FileListBean() {
                isdir = 0;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }
        }
    }
}

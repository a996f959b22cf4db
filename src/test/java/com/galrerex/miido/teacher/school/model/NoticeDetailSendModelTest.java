package com.galrerex.miido.teacher.school.model;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/** A notice's detail, as it goes to another screen in an intent's extras (written as a Serializable). */
public class NoticeDetailSendModelTest {

    @Test
    public void aNoticeWithItsReadCountsIsWrittenAndReadBack() throws Exception {
        NoticeDetailSendModel.DatainfoBean notice = new NoticeDetailSendModel.DatainfoBean();
        notice.setTitle("Sports day");
        NoticeDetailModel.ExtendBean extend = notice.new ExtendBean();
        extend.setYd(12);
        extend.setWd(3);
        notice.setExtend(extend);
        NoticeDetailSendModel model = new NoticeDetailSendModel();
        model.setDatainfo(notice);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(model);
        }
        NoticeDetailSendModel read;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            read = (NoticeDetailSendModel) in.readObject();
        }
        assertEquals("Sports day 12 3", read.getDatainfo().getTitle() + " " + read.getDatainfo().getExtend().getYd()
                + " " + read.getDatainfo().getExtend().getWd());
    }
}

/*
 * Encodes and decodes standard Base64, with alphabet A-Z, a-z, 0-9, '+', '/' and '=' as padding,
 * using two lookup tables built once in the static initializer. encode always emits whole
 * four-char groups. decode reads input in four-char groups, drops trailing '=' and maps each char
 * back to six bits. AesCipher uses both to turn cipher bytes into text and back.
 */
package app.core;

public class Base64Codec {
    /**
     * Maps a six-bit value from 0 to 63 to the ASCII code of its Base64 char.
     */
    public static final byte[] encodeTable;
    /**
     * Indexed by ASCII code, it holds the six-bit value of each Base64 char and -1 for every other
     * code.
     */
    public static final byte[] decodeTable;

    public Base64Codec () {
    }

    public static byte[] decode(byte[] data) {
        // 验证输入参数
        if (data == null || data.length == 0) {
            // Null or empty input gives an empty array rather than an exception.
            return new byte[0];
        }

        // 计算4字节编码组的数量
        int groupCount = data.length / 4;
        // groupCount counts whole four-char groups from the raw length, while length drops the
        // trailing '=' chars. The output size length - groupCount is therefore the decoded byte
        // count: "QUJD" gives 4 - 1 = 3 bytes, "QUI=" gives 3 - 1 = 2 and "QQ==" gives 2 - 1 = 1.
        int length = data.length;

        // 移除末尾的填充字符
        while (data[length - 1] == 61) {
            // Input made only of '=' shrinks to zero here and returns an empty array before
            // data[-1] could be read.
            if (--length == 0) {
                return new byte[0];
            }
        }

        // 为解码后的数据分配空间
        byte[] result = new byte[length - groupCount];
        int group = 0;
        int outIndex = 0;

        // 开始解码过程
        while (group < groupCount) {
            int inIndex = group * 4;
            // 读取4个字节的编码数据
            byte first = data[inIndex];
            byte second = data[inIndex + 1];
            byte third = data[inIndex + 2];
            byte fourth = data[inIndex + 3];

            // 将每个字节转换为6位的值
            first = decodeTable[first];
            // Only the first two chars are looked up now. The third and fourth are looked up below
            // only when they are not '=', which decodeTable maps to -1.
            second = decodeTable[second];

            byte thirdValue;
            byte fourthValue;

            // 根据填充情况处理不同类型的编码块
            if (third != 61 && fourth != 61) {
                // 完整的3字节编码块
                thirdValue = decodeTable[third];
                fourthValue = decodeTable[fourth];
                // Packs four six-bit values into three bytes: first's six bits with the top two of
                // second, then second's low four with thirdValue's top four, then thirdValue's low
                // two with all six of fourthValue.
                result[outIndex] = (byte)(first << 2 | second >> 4);
                // Here & binds tighter than |, so thirdValue >> 2 is masked to four bits before it
                // joins the high nibble.
                result[outIndex + 1] = (byte)((second & 15) << 4 | thirdValue >> 2 & 15);
                result[outIndex + 2] = (byte)(thirdValue << 6 | fourthValue);
            } else if (third == 61) {
                // 有两个填充字符
                result[outIndex] = (byte)(first << 2 | second >> 4);
            } else if (fourth == 61) {
                // 只有一个填充字符
                thirdValue = decodeTable[third];
                // One '=' leaves 18 bits, of which the first 16 form two bytes; two '=' leave 12
                // bits, which form the single byte above.
                result[outIndex] = (byte)(first << 2 | second >> 4);
                result[outIndex + 1] = (byte)((second & 15) << 4 | thirdValue >> 2 & 15);
            }

            // outIndex moves by 3 even after the padded last group, and that group writes only the
            // one or two bytes that fit in result.
            outIndex += 3;
            ++group;
        }

        return result;
    }

    /**
     * data must be non-null, because data.length is read at once.
     */
    public static byte[] encode(byte[] data) {
        // 计算输入数据的位数
        int bitCount = data.length * 8;

        // 根据是否需要填充计算结果数组的长度
        int resultLength;
        // The shift binds after the addition, so a partial group gives (bitCount / 24 + 1) * 4
        // chars: 5 bytes are 40 bits, so (1 + 1) * 4 = 8 chars.
        if (bitCount % 24 != 0) {
            resultLength = bitCount / 24 + 1 << 2;
        } else {
            resultLength = bitCount / 24 << 2;
        }

        byte[] result = new byte[resultLength];
        int group = 0;

        // 处理完整的3字节组
        while (group < data.length / 3) {
            // 读取3个字节
            byte first = data[group * 3];
            byte second = data[group * 3 + 1];
            byte third = data[group * 3 + 2];

            // 取第二个字节的低4位
            byte secondLow = (byte)(second & 15);
            // 取第一个字节的低2位
            byte firstLow = (byte)(first & 3);

            // 计算第一个编码字符
            byte firstIndex = (byte)(first >> 2);
            // Java shifts bytes as signed ints, so first >> 2 copies the sign bit into the top two
            // bits, and XOR with 192 clears them. Example: 0x80 is -128, -128 >> 2 is -32 (0xE0),
            // and 0xE0 ^ 0xC0 = 0x20 = 32.
            if ((first & -128) != 0) {
                firstIndex = (byte)(firstIndex ^ 192);
            }

            // 计算第二个编码字符
            byte secondHigh = (byte)(second >> 4);
            // The same sign fix for a four-bit shift: 0xF0 is -16, -16 >> 4 is -1, and XOR with
            // 240 leaves 0x0F = 15.
            if ((second & -128) != 0) {
                secondHigh = (byte)(secondHigh ^ 240);
            }

            // 计算第三个编码字符
            byte thirdHigh = (byte)(third >> 6);
            // third >> 6 keeps two bits, so XOR with 252 clears the six copied sign bits: 0xC0
            // gives -1 and then 3.
            if ((third & -128) != 0) {
                thirdHigh = (byte)(thirdHigh ^ 252);
            }

            // 将计算得到的值转换为编码表中的字符
            result[group * 4] = encodeTable[firstIndex];
            // The second char joins first's low two bits, moved up four, with second's top four
            // bits.
            result[group * 4 + 1] = encodeTable[secondHigh | firstLow << 4];
            // The third char joins second's low four bits with third's top two bits. The fourth
            // char is third's low six bits.
            result[group * 4 + 2] = encodeTable[secondLow << 2 | thirdHigh];
            // 第四个编码字符是掩码后的值
            result[group * 4 + 3] = encodeTable[third & 63];
            ++group;
        }

        // 初始化在数组中的位置
        int inIndex = group * 3;
        // After the full groups, these point at the first leftover byte and at the first unwritten
        // output char.
        int outIndex = group << 2;

        // 处理剩余一个字节的情况
        if (bitCount % 24 == 8) {
            // One leftover byte yields two chars, the second holding its low two bits moved up
            // four, followed by two '=' (ASCII 61).
            byte first = data[inIndex];
            byte firstLow = (byte)(first & 3);
            byte firstIndex = (byte)(first >> 2);
            if ((first & -128) != 0) {
                firstIndex = (byte)(firstIndex ^ 192);
            }

            result[outIndex] = encodeTable[firstIndex];
            result[outIndex + 1] = encodeTable[firstLow << 4];
            // 添加两个填充字符
            result[outIndex + 2] = 61;
            result[outIndex + 2 + 1] = 61;
        }
        // 处理剩余两个字节的情况
        else if (bitCount % 24 == 16) {
            // Two leftover bytes yield three chars and one '='. This branch indexes by group * 4,
            // which equals outIndex.
            byte first = data[inIndex];
            byte second = data[inIndex + 1];
            byte secondLow = (byte)(second & 15);
            byte firstLow = (byte)(first & 3);
            byte firstIndex = (byte)(first >> 2);
            if ((first & -128) != 0) {
                firstIndex = (byte)(firstIndex ^ 192);
            }

            byte secondHigh = (byte)(second >> 4);
            if ((second & -128) != 0) {
                secondHigh = (byte)(secondHigh ^ 240);
            }

            result[group * 4] = encodeTable[firstIndex];
            result[group * 4 + 1] = encodeTable[secondHigh | firstLow << 4];
            result[group * 4 + 2] = encodeTable[secondLow << 2];
            // 添加一个填充字符
            result[group * 4 + 3] = 61;
        }

        return result;
    }

    static {
        // 初始化编解码表
        decodeTable = new byte[255];
        // decodeTable has 255 slots, for ASCII codes 0 to 254. Every slot is first set to -1, so
        // any code outside the alphabet stays marked invalid.
        encodeTable = new byte[64];
        int index = 0;
        // 初始化解码表，将无效字符映射到-1
        for(index = 0; index < 255; ++index) {
            decodeTable[index] = -1;
        }

        // 映射A-Z字符
        for(index = 90; index >= 65; --index) {
            // 'A' (65) maps to 0 and 'Z' (90) maps to 25.
            decodeTable[index] = (byte)(index - 65);
        }

        // 映射a-z字符
        for(index = 122; index >= 97; --index) {
            // Lowercase continues at 26, so 'a' (97) maps to 26.
            decodeTable[index] = (byte)(index - 97 + 26);
        }

        // 映射数字0-9
        for(index = 57; index >= 48; --index) {
            // Digits continue at 52, so '0' (48) maps to 52.
            decodeTable[index] = (byte)(index - 48 + 52);
        }

        // 映射特殊字符+和/
        decodeTable[43] = 62;
        decodeTable[47] = 63;

        // 初始化编码表
        for(index = 0; index <= 25; ++index) {
            // encodeTable is built as the inverse of decodeTable: 0-25 get 'A'-'Z', 26-51 get
            // 'a'-'z', 52-61 get '0'-'9', and 62 and 63 get '+' and '/'.
            encodeTable[index] = (byte)('A' + index);
        }

        index = 26;

        int offset;
        // 映射a-z字符
        for(offset = 0; index <= 51; ++offset) {
            encodeTable[index] = (byte)('a' + offset);
            ++index;
        }

        index = 52;
        offset = 0;

        // 映射0-9字符
        while(index <= 61) {
            encodeTable[index] = (byte)('0' + offset);
            ++index;
            ++offset;
        }

        // 映射特殊字符+和/
        encodeTable[62] = 43;
        encodeTable[63] = 47;
    }
}

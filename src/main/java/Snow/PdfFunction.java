/*
 * Evaluates a PDF Type 4 (PostScript calculator) function over a private copy of its program
 * bytes. The constructor trims the copy to the text between the first '{' and the last '}'.
 * execute then pushes each input as a number token, splits the body into tokens with nextToken and
 * sends each one through runToken to an operator method. All operators share one fixed-size array
 * stack of PSObject values (numbers, booleans, recorded operators and brace marks), and reset
 * empties it before each run. While inProc is set, exch and pop are pushed as PSOperator records,
 * which doIf replays only if its boolean is true.
 */
package Snow;

class PdfFunction {
    byte[] buffer = null;	// Contains the transform instructions
    int length;		// Length of the buffer

    int start;		// Position in buffer where the transform instructions start
    int position;	// Current position in the buffer

    String token = null;

    /**
     * Operand stack with capacity maxIndex; push drops any object beyond that capacity without
     * reporting it.
     */
    PSObject stack[] = null;
    /**
     * Number of live entries; stack[stackSize-1] is the top, and 0 means empty.
     */
    int stackSize;
    int maxIndex = 200; // Stack capacity and largest index accepted by index
    /**
     * Set by openProc and cleared by closeProc; while true, exch and pop are recorded on the stack
     * instead of being run.
     */
    boolean inProc;


    /**
     * Construct a Type 4 PostScript function
     *
     * @param buffer Contains the embedded PostScript function
     * @param length Length of the function data
     * @param position Offset of the function data in buffer
     */
    public PdfFunction(byte[] buffer, int length, int position) {
        stack = new PSObject[maxIndex];
        inProc = false;
        // One extra byte so that a 0 terminator can be stored at index length.
        this.buffer = new byte[length+1];
        this.length = length;
        // Here position is the offset in the caller's buffer; reset later replaces it with start,
        // an index into the copy.
        this.position = position;
        J2C.arraycopy(buffer, position, this.buffer, 0, length);

        // Mark the end of the buffer
        this.buffer[length] = 0;

        // Find the first {
        start = 0;
        // start ends one past the first '{', so "{ 2 mul }" gives start 1; with no '{' it ends
        // equal to length.
        while (start < this.length) {
            if (this.buffer[start] == '{') {
                start++;
                break;
            }
            start++;
        }

        // Find the last }
        this.length--;
        // length ends at the index of the last '}', which the tokenizer gets as its limit, so it
        // never reads that brace; "{ 2 mul }" (9 bytes) gives length 8.
        while (this.length > 0) {
            if (this.buffer[this.length] == '}') {
                break;
            }
            this.length--;
        }
    }

    // Drops the function's program and stack once its colour space is freed.
    void dispose() {
        buffer = null;
        stack = null;
        stackSize = 0;
    }

    // Returns a string containing the next valid token in the buffer.
    // The position variable is set to the end of the returned token.
    //

    String nextToken() {
        int start = 0, end = 0;

        // Skip over any whitespace
        position = PDFCommon.skipWhitespace(buffer, length, position);
        start = position;
        if (start < 0) {
            return null;
        }

        // If the current character is a delimiter, then return the
        // current character as the token and position the position on
        // the next character.
        if (PDFCommon.isDelimiter(buffer[position])) {
            return new String(buffer, position++, 1);
        }

        // Skip to the next delimiter or whitespace character to mark the end
        // of the token.
        end = PDFCommon.skipToDelimiter(buffer, length, start);
        // No delimiter before the limit means the token runs to length.
        if (end < 0) {
            end = length;
        }

        // Position the next token start on the delimiter
        position = end;

        return new String(buffer, start, end - start);
    }

    /*
     * This section of code contains the PostScript operators
     */
    public class PSObject implements Cloneable{

        double doubleValue;
        int intValue;
        boolean boolValue;
        /**
         * true for the mark pushed at '{', false for the one pushed at '}'.
         */
        boolean open;
        int type;
        /**
         * 2 means exch and 1 means pop; any other object keeps 0, which doIf skips when replaying.
         */
        int opCode;

        PSObject() {
        }

        public boolean isMarkObject(){

            // Only Mark overrides this; doIf relies on it to find the brace boundaries.
            return false;
        }
        @Override
        public Object clone() {

            PSObject result = null;
           try {
               // A field-by-field copy, so doDup and doIndex push a separate object of the same
               // subclass and type.
               result = (PSObject) super.clone();
           }
           catch (CloneNotSupportedException e)
           {
                    // does not happen
           }
            return result;
        }
    }

    public class PSDouble extends PSObject {

    	PSDouble(double d) {
            doubleValue = d;
            type = 2;
    	}

        PSDouble(String s) {
            // Double.parseDouble throws NumberFormatException for text that is not a number, such
            // as an operator name that runToken does not recognize.
            doubleValue = Double.parseDouble(s);
            type = 2;
        }
        
        double getValue() { return doubleValue; }
    }

    public class PSBoolean extends PSObject {

        PSBoolean(boolean b) {
            boolValue = b;
            type = 3;
        }

        boolean getValue() { return boolValue; }
    }

    public class PSOperator extends PSObject {

        int priority = 5;

        /**
         * Any name other than "exch" or "pop" leaves opCode at 0.
         */
        PSOperator(String s) {

            if (s.equals("exch")) {
                opCode = 2;
            } else if (s.equals("pop")) {
                opCode = 1;
            }
            type = 4;
        }
    }

    public class Mark extends PSObject {

        Mark(boolean mark) {

            open = mark;
            type = 5;
        }

        @Override
        public boolean isMarkObject() {

            return true;
        }

    }

    /*
     * Stack operations
     */
    void push(PSObject o) {

        // When the stack is full the object is discarded.
        if (stackSize >= stack.length) {
            return;
        }
        stack[stackSize] = o;
        stackSize++;
    }

    PSObject peek () {

        // Returns null on an empty stack, so operators that call getValue need at least one
        // operand present.
        if (stackSize == 0) {
            return null;
        }
        return stack[stackSize-1];
    }

    PSObject pop () {

        if (stackSize == 0) {
            return null;
        }

        // Peek ensures no duplicate code and will not let 
        // the stackSize be negative.
        PSObject operator = peek();

        // Clears the vacated slot so the array no longer refers to the popped object.
        stack[stackSize-1] = null;
        stackSize--;

        return operator;
    }

    /*
    * arithmetic operators
    */
    void abs() {

        PSDouble n1 = (PSDouble) peek();
        // Only a negative top is replaced; a non-negative value stays on the stack as it is.
        if (n1.getValue() < 0) {

            n1 = (PSDouble) pop();
            push (new PSDouble( -1 * n1.getValue() ) );
            J2C.pdfFree(n1);
        }

        J2C.pdfFree(n1);
    }

    void add() {

        PSDouble n1 = (PSDouble) pop();
        PSDouble n2 = (PSDouble) pop();

        // n1 was on top, so n2 is the deeper operand; the same order gives subtraction and
        // division their PostScript meaning.
        double result = n2.getValue() + n1.getValue();
        push (new PSDouble( result ) );

        J2C.pdfFree(n1);
        J2C.pdfFree(n2);
    }

    void atan() {}
    void ceiling() {}
    void cos() {}    
    void cvi() {}
    void cvr() {}

    void div() {

        PSDouble n1 = (PSDouble) pop();
        PSDouble n2 = (PSDouble) pop();

        // "6 3 div" gives 2; a zero divisor yields Infinity or NaN under double arithmetic rather
        // than an exception.
        push(new PSDouble( n2.getValue() / n1.getValue() ));

        J2C.pdfFree(n1);
        J2C.pdfFree(n2);
    }

    void exp() {}
    void floor() {}
    void idiv() {}
    void ln() {}
    void log() {}

    void mod() {}

    void mul() {

        PSDouble n1 = (PSDouble) pop();
        PSDouble n2 = (PSDouble) pop();

        push(new PSDouble( n1.getValue() * n2.getValue() ));

        J2C.pdfFree(n1);
        J2C.pdfFree(n2);
    }

    void neg() {

        PSDouble n1 = (PSDouble) pop();

        push(new PSDouble( n1.getValue() * -1 ));

        J2C.pdfFree(n1);
    }

    void round() {

        PSDouble n1 = (PSDouble) pop();

        // Math.round rounds halves up, so 2.5 becomes 3 and -2.5 becomes -2; the long result is
        // stored back as a double.
        push(new PSDouble( Math.round(n1.getValue()) ));

        J2C.pdfFree(n1);
    }

    void sin () {}
    void sqrt() {}

    void sub() {

        PSDouble n1 = (PSDouble) pop();
        PSDouble n2 = (PSDouble) pop();

        // "5 3 sub" pops n1 = 3 and n2 = 5 and pushes 2.
        double result = n2.getValue() - n1.getValue();
        push(new PSDouble( result ));

        J2C.pdfFree(n1);
        J2C.pdfFree(n2);
    }

    void truncate() {}

    void and() {}
    void bitshift() {}
    void eq() {

        PSDouble n1 = (PSDouble) pop();
        PSDouble n2 = (PSDouble) pop();

        // Exact double comparison, so values that differ only by rounding error compare unequal.
        if (n1.getValue() == n2.getValue()) {
            push(new PSBoolean(true));
        } else {
            push(new PSBoolean(false));
        }
        J2C.pdfFree(n1);
        J2C.pdfFree(n2);
    }

    void doFalse() { push(new PSBoolean(false)); }

    void ge() {

        PSDouble n1 = (PSDouble) pop();
        PSDouble n2 = (PSDouble) pop();

        // Deeper operand first: "3 5 ge" pushes false.
        if (n2.getValue() >= n1.getValue()) {
        	push(new PSBoolean(true));
        } else {
        	push(new PSBoolean(false));
        }
        J2C.pdfFree(n1);
        J2C.pdfFree(n2);
    }

    void gt() {

        PSDouble n1 = (PSDouble) pop();
        PSDouble n2 = (PSDouble) pop();

        if (n2.getValue() > n1.getValue()) {
            push(new PSBoolean(true));
        } else {
            push(new PSBoolean(false));
        }

        J2C.pdfFree(n1);
        J2C.pdfFree(n2);

    }

    void le() {

        PSDouble n1 = (PSDouble) pop();
        PSDouble n2 = (PSDouble) pop();

        if (n2.getValue() <= n1.getValue()) {
            push(new PSBoolean(true));
        } else {
            push(new PSBoolean(false));
        }
        J2C.pdfFree(n1);
        J2C.pdfFree(n2);

    }

    void lt() {

        PSDouble n1 = (PSDouble) pop();
        PSDouble n2 = (PSDouble) pop();

        // "3 5 lt" pushes true because n2 = 3 is compared against n1 = 5.
        if (n2.getValue() < n1.getValue()) {
            push(new PSBoolean(true));
        } else {
            push(new PSBoolean(false));
        }
        J2C.pdfFree(n1);

        J2C.pdfFree(n2);
    }

    void ne() {

        PSDouble n1 = (PSDouble) pop();
        PSDouble n2 = (PSDouble) pop();

        if (n1.getValue() != n2.getValue()) {
            push(new PSBoolean(true));
        } else {
            push(new PSBoolean(false));
        }

        J2C.pdfFree(n1);
        J2C.pdfFree(n2);
    }

    void not() {}
    void or() {}

    void doTrue() { push(new PSBoolean(true)); }

    void xor() {

        PSDouble n1 = (PSDouble) pop();
        PSDouble n2 = (PSDouble) pop();

        // Casting truncates toward zero, so 5.7 becomes 5; "5 3 xor" then pushes 6.
        int i1 = (int) n1.getValue();
        int i2 = (int) n2.getValue();
        push(new PSDouble(i1 ^ i2));

        J2C.pdfFree(n1);
        J2C.pdfFree(n2);
    }

    /*
     * Miscellaneous operators
     */
    void openProc() {

        inProc = true;
        // The open mark bounds the procedure body from below, so doIf can tell where the body
        // ends.
        push (new Mark(true));
    }

    void closeProc() {

        inProc = false;
        // Clearing inProc here means that exch and pop recorded inside the braces run for real
        // when doIf replays them.
        push (new Mark(false));
    }

    /**
     * Expects, from deep to top: a boolean, the '{' mark, the recorded body objects, and the '}'
     * mark; "x y true { exch } if" swaps x and y.
     */
    void doIf() {

        PSObject operator;
        PSBoolean boolObj;
        // stackSize is an upper bound on how many body objects can sit between the marks.
        PSObject proc[] = new PSObject[stackSize];
        int i, j;
        /*
         * Pop tokens until a "{" token is found
         */
        i = 0;
        operator = pop();
        if (operator.isMarkObject()) {

            // Just to conform its the right thing
            if (!((Mark) operator).open) {
                // Pops downward until the open mark, so proc[0] holds the last body object and
                // proc[i-1] the first.
                while (true) {
                    PSObject item = pop();
                    if (item.isMarkObject()) {
                        J2C.pdfFree(item);
                        break;
                    }
                    proc[i++] = item;
                }
            }

            boolObj = (PSBoolean) pop();
            if (boolObj.getValue()) {
                // execute proc
                for (j = i - 1; j >= 0; j--) {
                    if (proc[j].opCode == 2) { // exch
                        doExch();
                    } else if (proc[j].opCode == 1) {	// pop
                        doPop();
                    }
                }
            }
            J2C.pdfFree(boolObj);
            for (j=i-1; j>=0; j--) {
                J2C.pdfFree( proc[j] );
            }
            J2C.pdfFree(proc);
            
        }
        J2C.pdfFree(operator);
    }
    void doIfElse() {}

    void doCopy() {

        if (stackSize == 0) {
            return;
        }

        // The count is popped first; "a b 2 copy" leaves a b a b.
        PSDouble n =  (PSDouble) pop();
        int index = (int) n.getValue();
        if (index == 0) {
            return;
        }

        PSObject operator[] = new PSObject[index];

        int i;
        // operator[0] receives the top item, so both loops below walk from index down to 1 and
        // push the items back in their original order.
        for (i=0; i<index; i++) {
            operator[i] = pop();
        }
        for(i=index; i>0; i--) {
            switch (operator[i-1].type) {
                case 1: // int
                    push( new PSDouble(operator[i-1].intValue) );
                    break;
                case 2: // real
                    push( new PSDouble(operator[i-1].doubleValue) );
                    break;
                case 3: // bool
                    push( new PSBoolean(operator[i-1].boolValue) );
                    break;
                // Objects of any other type, such as marks and recorded operators, are not copied
                // back.
                default: 
                	break;
            }
        }
        for(i=index; i>0; i--) {
            switch (operator[i-1].type) {
                case 1: // int
                    push( new PSDouble(operator[i-1].intValue) );
                    break;
                case 2: // real
                    push( new PSDouble(operator[i-1].doubleValue) );
                    break;
                case 3: // bool
                    push( new PSBoolean(operator[i-1].boolValue) );
                    break;
                default: break;
            }
        }

        sync();

        J2C.pdfFree(n);
        J2C.pdfFree(operator);
    }

    void doDup() {

        // Push a clone of the top of the stack
        push( (PSObject) peek().clone() );
    }

    void doExch() {

        // Inside a procedure body, exch is recorded for doIf instead of being carried out.
        if (inProc) {

            push(new PSOperator("exch"));

        } else {

            PSObject object1, object2;

            object1 = pop();
            object2 = pop();

            push(object1);
            push(object2);

            sync();
        }
    }

    void doIndex() {

        if (stackSize == 0) {
            return;
        }

        PSDouble nth = (PSDouble) pop();

        int index = (int) nth.getValue();
        // An out-of-range count is consumed and nothing is pushed.
        if (index < 0 || index > maxIndex || index >= stackSize) {
            return;
        }

        if (index == 0) {

            // Push a clone of the top of the stack
            push( (PSObject) peek().clone());

        } else {

            // The count is already popped, so for stack a b c with "2 index", slot 3-1-2 = 0 holds
            // a; only numbers can be copied this way because of the cast.
            PSDouble n1 = (PSDouble) stack[stackSize -1 -index];

            push( (PSDouble) n1.clone() );
        }
    }

    void doPop() {

        // Inside a procedure body, pop is recorded for doIf instead of being carried out.
        if (inProc) {

            push(new PSOperator("pop"));

        } else {

            PSObject object = pop();
            J2C.pdfFree(object);
        }
    }

    void doRoll() {

        // Operands are "n j roll": j is on top and n below it, and both are rounded to whole
        // numbers.
        PSDouble num_j = (PSDouble) pop();
        PSDouble num_n = (PSDouble) pop();

        int j = (int) Math.round(num_j.getValue());
        int n = (int) Math.round(num_n.getValue());
        int i;

        PSObject roll[] = new PSObject[n];

        if (j == 1 && n == 4) {

            sync();
        }

        // For a b c d with "4 1 roll", roll becomes [d,c,b,a]; pushing roll[0], then roll[3] down
        // to roll[1], leaves d a b c.
        if (j > 0) {

            // j is positive
            for (i=0; i<n; i++) {
                roll[i] = pop();
            }
            // roll gets pushed back on the stack...
            // LAST element gets pushed first
            for (i=j-1; i>=0; i--) {
                push(roll[i]);
            }
            for (i=n-1; i>=j; i--) {
                push(roll[i]);
            }

        } else {

            // Negative or zero j: for "4 -1 roll", roll becomes [a,b,c,d]; pushing b c d and then
            // a leaves b c d a, and j = 0 restores the original order.
            for (i=n-1; i>=0; i--) {
                roll[i] = pop();
            }
            for (i=-j; i<n; i++) {
                push(roll[i]);
            }
            for (i=-j -1; i>=0; i--) {
                push(roll[i]);
            }
        }

        J2C.pdfFree(num_j);
        J2C.pdfFree(num_n);

    }


    void pushNumber() {

        // The current token is parsed as a double by PSDouble.
        push(new PSDouble(token));
    }

    /*
     * Run a function
     */
    void reset() {

        // Only the count is reset, and position returns to the start of the body so that every
        // execute reads the whole program again.
        stackSize = 0;
        position = start;
    }

    void runToken() {

        byte firstToken = (byte) token.charAt(0);
        // A leading digit or '-' marks a number, such as "-0.5"; anything unrecognized also goes
        // to pushNumber below.
        if ((firstToken >= '0' && firstToken <= '9') || firstToken == '-') {

            pushNumber();

        } else if (token.equals("abs") ) {
            abs();
        } else if (token.equals("add") ) {
            add();
        } else if (token.equals("atan") ) {
            atan();
        } else if (token.equals("ceiling") ) {
            ceiling();
        } else if (token.equals("cos") ) {
            cos();
        } else if (token.equals("cvi") ) {
            cvi();
        } else if (token.equals("cvr") ) {
            cvr();
        } else if (token.equals("div") ) {
            div();
        } else if (token.equals("exp") ) {
            exp();
        } else if (token.equals("floor") ) {
            floor();
        } else if (token.equals("idiv") ) {
            idiv();
        } else if (token.equals("ln") ) {
            ln();
        } else if (token.equals("log") ) {
            log();
        } else if (token.equals("mod") ) {
            mod();
        } else if (token.equals("mul") ) {
            mul();
        } else if (token.equals("neg") ) {
            neg();
        } else if (token.equals("round") ) {
            round();
        } else if (token.equals("sin") ) {
            sin();
        } else if (token.equals("sqrt") ) {
            sqrt();
        } else if (token.equals("sub") ) {
            sub();
        } else if (token.equals("truncate") ) {
            truncate();
        } else if (token.equals("and") ) {
            and();
        } else if (token.equals("bitshift") ) {
            bitshift();
        } else if (token.equals("eq") ) {
            eq();
        } else if (token.equals("false") ) {
            doFalse();
        } else if (token.equals("ge") ) {
            ge();
        } else if (token.equals("gt") ) {
            gt();
        } else if (token.equals("le") ) {
            le();
        } else if (token.equals("lt") ) {
            lt();
        } else if (token.equals("ne") ) {
            ne();
        } else if (token.equals("not") ) {
            not();
        } else if (token.equals("or") ) {
            or();
        } else if (token.equals("true") ) {
            doTrue();
        } else if (token.equals("xor") ) {
            xor();
        } else if (token.equals("{") ) {
            openProc();
        } else if (token.equals("}") ) {
            closeProc();
        } else if (token.equals("if") ) {
            doIf();
        } else if (token.equals("ifelse") ) {
            doIfElse();
        } else if (token.equals("copy") ) {
            doCopy();
        } else if (token.equals("dup") ) {
            doDup();
        } else if (token.equals("exch") ) {
            doExch();
        } else if (token.equals("index") ) {
            doIndex();
        } else if (token.equals("pop") ) {
            doPop();
        } else if (token.equals("roll") ) {
            doRoll();
        } else {
            // unknown token: treat it as a number
            pushNumber();
        }

        J2C.pdfFree( token );

    }    
    
    void noop() {}
    void sync() {}

    void execute(double[] in, int count) {

        int n;
        int x;

        // Reset the stack
        reset();

        for (x=0; x < count; x++) {

            // Each input is formatted as text with J2C.printDouble, whose return value n is used
            // as the text length, and is then run as a number token, so in[0] ends up deepest on
            // the stack.
            byte tmp[] = new byte[128];

            n = J2C.printDouble(tmp, 0, in[x]);
            token = new String(tmp, 0, n);

            runToken();
        }

        token = nextToken();
        // Tokens run until nextToken reports the end of the program; the results are left on the
        // stack.
        while (token != null) {

            runToken();

            token = nextToken();
        }
    }
}
